/*
 * Empty class that declares no fields or methods and adds no behaviour.
 */
package com.drasalin.dyt.domain;

public class Test {
}
