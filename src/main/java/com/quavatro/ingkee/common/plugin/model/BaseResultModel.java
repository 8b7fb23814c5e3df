/*
 * Adds a generic data payload to the error fields inherited from BaseModel.
 */
package com.quavatro.ingkee.common.plugin.model;

public class BaseResultModel<T> extends BaseModel {

    public T data;
}
