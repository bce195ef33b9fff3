package com.galtetro.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.gwtsz.android.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginPresenterTest {
    private int result = -1;

    private void reply(int seq, int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("iNotification", seq);
        bundle.putInt("iValue", code);
        RxBus.getInstance().post("bindCustomer", bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheReplyToItsSeqEndsTheBind() {
        PhoneLoginPresenter.instance().BindCustomerFun("bindCustomer", 41, 1, "81001001", "pwd",
                new PhoneLoginPresenter.OnMobileReqResultListener() {
                    @Override
                    public void reqResultSuccess(Object r) {
                        result = 0;
                    }

                    @Override
                    public void reqResultFail(int errorCode) {
                        result = errorCode;
                    }
                });
        reply(40, 0);
        assertEquals(-1, result);
        reply(41, 7);
        assertEquals(7, result);
        reply(41, 0);
        assertEquals(7, result);
    }
}
