package com.soldelin.core.frontend.payment.enums;

/**
 * The errors of the payment process.
 */
public enum ErrorCodes {
    /** An error the provider did not describe */
    PaymentUnknownError,
    /** The provider reported a fatal error */
    PaymentProviderError,
    /** The requested feature is not supported by the provider */
    PaymentFeatureNotSupportedError,
    /** The connection to the provider's service was lost */
    PaymentServiceDisconnectedError,
    /** The provider's service did not answer in time */
    PaymentServiceTimeoutError,
    /** The provider's service is not available */
    PaymentServiceUnavailableError,
    /** Billing is not available for this user or device */
    PaymentBillingUnavailableError,
    /** The user cancelled */
    PaymentUserCanceledError,
    /** The product is not available */
    PaymentItemUnavailableError,
    /** The product is already owned */
    PaymentItemAlreadyOwnedError,
    /** The product is not owned */
    PaymentItemNotOwnedError,
    /** The request was invalid */
    PaymentDeveloperError,
    /** A pending purchase request was already executed */
    PaymentPendingPurchaseRequestInProgressError,
}
