/*
 * Stand-in for the Baidu OCR SDK's recognised text line with location, which no registry here
 * serves.
 */
package com.baidu.ocr.sdk.model;

public class Word extends WordSimple {
}
