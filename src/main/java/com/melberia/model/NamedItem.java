/*
 * Plain holder pairing an id and a name with a separate string value.
 */
package com.melberia.model;

/** 包含ID和名字的对象 */
public final class NamedItem {
    public String name;
    public int id;
    public String value;
}
