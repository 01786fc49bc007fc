package com.soldelin.core.frontend.payment.enums;

/**
 * The environment a payment session runs in.
 */
public enum PaymentEnvironment {
    /** No environment chosen */
    NONE,
}
