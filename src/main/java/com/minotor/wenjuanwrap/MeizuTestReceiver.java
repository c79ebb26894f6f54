/*
 * Inherits all behavior from the imported push receiver and adds nothing.
 */
package com.minotor.wenjuanwrap;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
