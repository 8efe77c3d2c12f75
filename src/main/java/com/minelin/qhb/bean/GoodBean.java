/*
 * An empty bean with no fields or methods, so it carries no data.
 */
package com.minelin.qhb.bean;

public class GoodBean {
}
