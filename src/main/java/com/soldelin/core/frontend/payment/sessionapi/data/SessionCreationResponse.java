/*
 * Represents the session-creation response. It carries every field of the matching request through
 * the superclass and adds the values assigned by the server: session id, status, country, client
 * IP, created and updated text, message and token. The constructor sends the first 22 arguments,
 * plus bonusExpiresAt and signature, to the SessionCreationRequest constructor, then stores its
 * own eight values. All added fields are final and stored exactly as given, with no parsing of the
 * time strings.
 */
package com.soldelin.core.frontend.payment.sessionapi.data;

/**
 * Reuses the request's data by inheritance, so a response can be used wherever a
 * SessionCreationRequest is expected.
 */
public class SessionCreationResponse extends SessionCreationRequest
{
    /**
     * The internal identifier of the newly created session
     */
    public final int sessionId;

    /**
     * The status of the payment process
     */
    public final String status;

    /**
     * The country related to the session.
     */
    public final String country;


    /**
     * The ip address related to the session.
     */

    public final String ipAddress;

    /**
     * The date and time when the request is created.
     */
    public final String created;

    /**
     * The date and time when the response to request is sent.
     */
    public final String updated;

    /**
     * An additional message.
     */
    public final String message;

    /**
     * The token related to the player.
     */
    public final String token;

    /**
     * Arguments come in pairs that are easy to confuse. countryCode and ipAddress belong to the
     * request part, while country and responseIpAddress are the server's values for this response.
     * bonusExpiresAt is a boxed Integer and may be null.
     */
    public SessionCreationResponse(String game,
                                   String market,
                                   int playerId,
                                   boolean sandboxMode,
                                   String provider,
                                   String countryCode,
                                   String premiumProductId,
                                   int premiumAmount,
                                   int bonusPremiumAmount,
                                   String productId,
                                   String price,
                                   int priceEuroCent,
                                   int vatPercentage,
                                   String currency,
                                   String payload,
                                   String ipAddress,
                                   String marketingReferrer,
                                   String paymentSessionTrackingId,
                                   String crmTargetId,
                                   boolean isSubscription,
                                   String featureMainType,
                                   String featureSubType,
                                   int sessionId,
                                   String status,
                                   String country,
                                   String responseIpAddress,
                                   String createdAt,
                                   String updatedAt,
                                   String message,
                                   String token,
                                   Integer bonusExpiresAt,
                                   String signature)
    {
        // The argument order must match SessionCreationRequest's constructor exactly. Most of
        // these are Strings, so swapping two of them still compiles.
        super(game,
            market,
            playerId,
            sandboxMode,
            provider,
            countryCode,
            premiumProductId,
            premiumAmount,
            bonusPremiumAmount,
            productId,
            price,
            priceEuroCent,
            vatPercentage,
            currency,
            payload,
            ipAddress,
            marketingReferrer,
            paymentSessionTrackingId,
            crmTargetId,
            isSubscription,
            featureMainType,
            featureSubType,
            bonusExpiresAt,
            signature);
        // Stored after super because Java requires the superclass constructor call first.
        this.sessionId = sessionId;
        this.status = status;
        this.country = country;
        // The field takes the response's IP, not the ipAddress argument. That argument goes only
        // to the superclass constructor.
        this.ipAddress = responseIpAddress;
        this.created = createdAt;
        this.updated = updatedAt;
        this.message = message;
        this.token = token;
    }

    /**
     * Returns a string containing a concise, human-readable description of this object.
     *
     * @return A printable representation of this object.
     */
    @Override
    public String toString()
    {
        // Inside this class, ipAddress resolves to the response field. game, market, locale and
        // the other names not declared here come from SessionCreationRequest. Several request
        // values, such as priceEuroCent, vatPercentage and sandboxMode, are left out of this text.
        return "PaymentSessionCreateSessionResponsePayload{" +
            "sessionId=" + sessionId +
            ", status='" + status + '\'' +
            ", game='" + game + '\'' +
            ", market='" + market + '\'' +
            ", playerId=" + playerId +
            ", provider='" + provider + '\'' +
            ", premiumAmount=" + premiumAmount +
            ", country='" + country + '\'' +
            ", productId='" + productId + '\'' +
            ", price=" + price +
            ", currency='" + currency + '\'' +
            ", payload='" + payload + '\'' +
            ", ipAddress='" + ipAddress + '\'' +
            ", marketingReferrer='" + marketingReferrer + '\'' +
            ", paymentSessionTrackingId='" + paymentSessionTrackingId + '\'' +
            ", crmTargetId='" + crmTargetId + '\'' +
            ", locale='" + locale + '\'' +
            ", created='" + created + '\'' +
            ", updated='" + updated + '\'' +
            ", message='" + message + '\'' +
            ", token='" + token + '\'' +
            ", featureMainType='" + featureMainType + '\'' +
            ", featureSubType='" + featureSubType + '\'' +
            ", signature='" + signature + '\'' +
            ", isSubscription='" + isSubscription + '\'' +
            ", premiumAmount=" + premiumAmount +
            ", bonusPremiumAmount='" + bonusPremiumAmount + '\'' +
            ", bonusExpiresAt='" + bonusExpiresAt + '\'' +
            '}';
    }
}
