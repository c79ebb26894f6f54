/*
 * Stand-in for the Tencent QQ SDK's UiError, which no registry here serves.
 */
package com.tencent.tauth;

public class UiError {
}
