/** Stand-in for the Baidu location SDK: the structured address of a fix. */
package com.baidu.location;

public class Address {
    /** Administrative area code of the district, e.g. "510104". */
    public final String adcode;

    Address(String adcode) {
        this.adcode = adcode;
    }
}
