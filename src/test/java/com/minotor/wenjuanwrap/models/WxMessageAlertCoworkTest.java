package com.minotor.wenjuanwrap.models;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The stored code of the cowork alert setting maps back to its choice; anything unknown means
 * only the creator is alerted.
 */
public class WxMessageAlertCoworkTest {

    @Test
    public void codesMapBackAndUnknownFallsBackToCreatorOnly() {
        for (WxMessageAlertCowork mode : WxMessageAlertCowork.values()) {
            assertSame(mode, WxMessageAlertCowork.findByCode(mode.getCode()));
        }
        assertSame(WxMessageAlertCowork.ONLY_CREATOR, WxMessageAlertCowork.findByCode("wechat"));
        assertSame(WxMessageAlertCowork.ONLY_CREATOR, WxMessageAlertCowork.findByCode(null));
    }
}
