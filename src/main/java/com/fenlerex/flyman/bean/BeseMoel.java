package com.fenlerex.flyman.bean;

/**
 * Reply base of the models that declare their own data (PublicKeymodel, UpdataInfoImp, ...).
 */
public class BeseMoel {
    private int state;
    private String message;

    public int getState() {
        return state;
    }
}
