/*
 * Declares an empty class with no fields or methods.
 */
package com.minelin.qhb.activity;

public class HomeActivity  {

}
