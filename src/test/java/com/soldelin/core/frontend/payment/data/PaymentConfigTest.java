/*
 * Tests how PaymentConfig builds its payment session tracking id, and checks that equality and
 * hashing ignore that id but not the other settings.
 */
package com.soldelin.core.frontend.payment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.soldelin.core.frontend.payment.enums.PaymentEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentConfigTest
{
    @Test
    public void trackingIdIsCreatedOrFallsBackAndIsIgnoredByEquality()
    {
        PaymentConfig created = new PaymentConfig(PaymentEnvironment.NONE, 42, "foo", "w1", "en", "agent");
        // The id ends in Unix seconds, so reading the clock first bounds it from below, with one
        // second of slack for a tick between the two reads. Example: the arguments 42, "foo" and
        // "en" give the prefix foo-en-42_.
        long before = System.currentTimeMillis() / 1000L;
        String id = created.createPaymentSessionTrackingId();
        long seconds = Long.parseLong(id.substring("foo-en-42_".length()));
        assertTrue(id.startsWith("foo-en-42_") && seconds >= before && seconds <= before + 1);
        assertEquals(id, created.getPaymentSessionTrackingId());

        // Given an empty id, the eight-argument constructor still ends up with a generated id that
        // has the same prefix.
        PaymentConfig fallback = new PaymentConfig(PaymentEnvironment.NONE, 42, "foo", "w1", "en", "agent", "", true);
        assertTrue(fallback.getPaymentSessionTrackingId().startsWith("foo-en-42_"));

        // equals and hashCode ignore the tracking id, but not the settings
        PaymentConfig withoutId = new PaymentConfig(PaymentEnvironment.NONE, 42, "foo", "w1", "en", "agent");
        assertEquals(created, withoutId);
        assertEquals(created.hashCode(), withoutId.hashCode());
        // A config that differs only in the trailing boolean is unequal, so that flag takes part
        // in equality.
        assertNotEquals(created, new PaymentConfig(PaymentEnvironment.NONE, 42, "foo", "w1", "en", "agent", false));
    }
}
