package com.soldelin.core.frontend.payment.log;

/**
 * Well known logger tags to filter all log messages and only show the ones from the payment sdk
 */
public enum LoggerTag {
    /** Logs about the start up and initialization */
    Initialization,
    /** All logs concerning the initial connection to the provider */
    Connection,
    /** all logs concerning the request for products from the provider */
    ProductsRequest,
    /** All logs concerning the purchase process */
    Purchase,
    /** All logs concerning pending purchases that need to be re-tried */
    PendingPurchase,
    /** Logs for the tracking system */
    Tracking,
    /** Logs for everything that is concerning the corporate system */
    CorporateSystems,
    /** All logs for json serialization */
    JsonSerialization,
    /** Logs for session storage */
    SessionStorage,
    /** All logs that come from a provider */
    Provider,
    /** Logs for the crash reporter */
    CrashReporter,
}
