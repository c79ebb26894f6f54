/*
 * Carries no fields; the class alone is the message.
 */
package com.minotor.wenjuanwrap.models;

public class ProjectSettingPayMessageEvent
{
}
