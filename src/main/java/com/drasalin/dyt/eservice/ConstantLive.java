/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.drasalin.dyt.eservice;

public class ConstantLive {
}
