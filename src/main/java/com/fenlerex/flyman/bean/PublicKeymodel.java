/*
 * Response model carrying one publicKey string inside its inner Data.
 */
package com.fenlerex.flyman.bean;

public class PublicKeymodel extends BeseMoel {


    public class Data {
        public String publicKey;
    }
    public Data data;
}
