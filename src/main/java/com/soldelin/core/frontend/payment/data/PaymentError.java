package com.soldelin.core.frontend.payment.data;

import com.soldelin.core.frontend.payment.enums.ErrorCodes;

/**
 * An error of the payment process: its code and a message that describes it.
 */
public class PaymentError
{
    public final ErrorCodes ErrorCode;

    public final String Message;

    public PaymentError(ErrorCodes errorCode, String message)
    {
        ErrorCode = errorCode;
        Message = message;
    }

    @Override
    public String toString()
    {
        return "PaymentError{" +
            "ErrorCode=" + ErrorCode +
            ", Message='" + Message + '\'' +
            '}';
    }
}
