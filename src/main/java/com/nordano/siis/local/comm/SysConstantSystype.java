/*
 * Empty public class with no fields or methods of its own.
 */
package com.nordano.siis.local.comm;

public class SysConstantSystype {
}
