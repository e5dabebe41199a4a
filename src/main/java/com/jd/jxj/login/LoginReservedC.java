/*
 * Empty class with no fields or methods, declared in the login package.
 */
package com.jd.jxj.login;

public class LoginReservedC {
}
