/*
 * Serializable pair of an int layout value and a String type, whose toString prints both, for
 * example LoginLayoutElement{type='a', layout=2}.
 */
package com.quavatro.tenon.login.entity;

import java.io.Serializable;

public class LoginLayoutElement implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int layout;
    private String type;

    public int getLayout() {
        return layout;
    }

    public String getType() {
        return type;
    }

    public void setLayout(int i) {
        layout = i;
    }

    public void setType(String s) {
        type = s;
    }

    @Override
    public String toString() {
        return "LoginLayoutElement{" + "type='" + type + '\'' + ", layout=" + layout + '}';
    }

}
