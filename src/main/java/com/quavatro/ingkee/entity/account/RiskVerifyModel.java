package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * The risk check the server attaches to a login result.
 */
public class RiskVerifyModel implements Serializable, ProguardKeep {
    private static final long serialVersionUID = 1L;
}
