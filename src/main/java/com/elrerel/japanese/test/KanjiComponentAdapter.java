/*
 * Declares the public class KanjiComponentAdapter with an empty body.
 */
package com.elrerel.japanese.test;

public class KanjiComponentAdapter
{
}
