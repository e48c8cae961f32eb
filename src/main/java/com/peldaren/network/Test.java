/*
 * Declares an empty public class with no fields or methods.
 */
package com.peldaren.network;

public class Test
{
}
