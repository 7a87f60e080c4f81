/*
 * Plain name and value pair; the statistics card's rows are lists of these.
 */
package com.wellaren.model;

public class NameValue {
    public String name;
    public String value;
}
