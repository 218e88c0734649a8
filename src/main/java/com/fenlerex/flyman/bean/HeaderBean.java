/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.fenlerex.flyman.bean;

public class HeaderBean {
}
