/*
 * Holds the fixed player, game and market settings for one payment session and builds a session
 * tracking id from them. Every setting is final and set through a chain of constructors that all
 * end in the eight-argument one, so leaving out an argument falls back to an empty referrer or to
 * requesting subscriptions. The tracking id is the only mutable state:
 * createPaymentSessionTrackingId sets it, and getPaymentSessionTrackingId reads it, creating it on
 * first use if it is missing. equals and hashCode compare the settings but ignore the tracking id.
 */
package com.soldelin.core.frontend.payment.data;

import com.soldelin.core.frontend.payment.enums.PaymentEnvironment;
import com.soldelin.core.frontend.payment.log.Logger;
import com.soldelin.core.frontend.payment.log.LoggerTag;

import java.util.Arrays;

public class PaymentConfig
{
    /**
     * Stays null until createPaymentSessionTrackingId runs, either called directly or as the
     * fallback inside the getter; each create call overwrites it.
     */
    private String paymentSessionTrackingId;

    /**
     * The environment for the payment process.
     */
    public final PaymentEnvironment Environment;

    /**
     * The id of the player.
     */
    public final int PlayerId;

    /**
     * The name of the game.
     */
    public final String GameName;

    /**
     * The identifier of the world of the player.
     */
    public final String WorldId;

    /**
     * The short name of the market.
     */
    public final String Market;

    /**
     * The user agent of the player. Usually it contains the device model, operating system and the current version of the game client.
     */
    public final String UserAgent;

    /**
     * Market Referrer to track Attribution
     */
    public final String MarketReferrer;

    /**
     * Whether subscriptions are requested as well.
     */
    public final boolean ShouldRequestSubscriptions;

    /**
     * Package-private placeholder config: the NONE environment, player id -1 and empty strings,
     * with the referrer defaulting to empty and subscriptions to true through the six-argument
     * constructor.
     */
    PaymentConfig()
    {
        // Just for internal purposes
        this(PaymentEnvironment.NONE, -1, "", "", "", "");
    }

    public PaymentConfig(PaymentEnvironment environment,
                         int playerId,
                         String gameName,
                         String worldId,
                         String market,
                         String userAgent)
    {
        // Defaults: no market referrer (empty string) and subscriptions requested.
        this(environment, playerId, gameName, worldId, market, userAgent, "", true);
    }

    public PaymentConfig(PaymentEnvironment environment,
                         int playerId,
                         String gameName,
                         String worldId,
                         String market,
                         String userAgent,
                         String marketReferrer)
    {
        // Same as the eight-argument form with subscriptions requested.
        this(environment, playerId, gameName, worldId, market, userAgent, marketReferrer, true);
    }

    public PaymentConfig(PaymentEnvironment environment,
                         int playerId,
                         String gameName,
                         String worldId,
                         String market,
                         String userAgent,
                         boolean shouldRequestSubscriptions)
    {
        // Same as the eight-argument form with an empty market referrer.
        this(environment, playerId, gameName, worldId, market, userAgent, "", shouldRequestSubscriptions);
    }

    public PaymentConfig(PaymentEnvironment environment,
                         int playerId,
                         String gameName,
                         String worldId,
                         String market,
                         String userAgent,
                         String marketReferrer,
                         boolean shouldRequestSubscriptions)
    {
        // Values are stored as given, with no checks; equals calls equals on the string fields, so
        // they are expected to be non-null.
        Environment = environment;
        PlayerId = playerId;
        GameName = gameName;
        WorldId = worldId;
        Market = market;
        UserAgent = userAgent;
        MarketReferrer = marketReferrer;
        ShouldRequestSubscriptions = shouldRequestSubscriptions;
    }

    public String getPaymentSessionTrackingId()
    {
        // Fallback for callers that never created an id: it is generated on the first read, so its
        // timestamp is the time of that read.
        if (paymentSessionTrackingId == null)
        {
            Logger.warning(LoggerTag.Tracking, "PaymentConfig::getPaymentSessionTrackingId - Fallback: creating new session tracking id. Did you call createPaymentSessionTrackingId when you opened your shop? If not, your tracking data will be wrong!");
            paymentSessionTrackingId = createPaymentSessionTrackingId();
        }

        return paymentSessionTrackingId;
    }

    public String createPaymentSessionTrackingId()
    {
        // time in seconds since the epoch.
        long seconds = System.currentTimeMillis() / 1000L;
        // Format is game-market-player_seconds; for example GameName "foo", Market "en", PlayerId
        // 42 and 1000 seconds give "foo-en-42_1000". Two calls within the same second yield the
        // same id.
        paymentSessionTrackingId = GameName + '-' + Market + '-' + PlayerId + '_' + seconds;
        return paymentSessionTrackingId;
    }


    /**
     * Returns a string containing a concise, human-readable description of this object.
     *
     * @return A printable representation of this object.
     */
    @Override
    public String toString()
    {
        // The tracking id is not part of this text.
        return "PaymentConfig{" +
            "Environment=" + Environment +
            ", PlayerId='" + PlayerId + '\'' +
            ", GameName='" + GameName + '\'' +
            ", World='" + WorldId + '\'' +
            ", Market='" + Market + '\'' +
            ", UserAgent='" + UserAgent + '\'' +
            ", MarketReferrer='" + MarketReferrer + '\'' +
            ", ShouldRequestSubscriptions='" + ShouldRequestSubscriptions + '\'' +
            '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentConfig config = (PaymentConfig)o;

        // The tracking id is deliberately not compared, so two configs that differ only in their
        // session ids are equal.
        return PlayerId == config.PlayerId &&
            GameName.equals(config.GameName) &&
            WorldId.equals(config.WorldId) &&
            Market.equals(config.Market) &&
            UserAgent.equals(config.UserAgent) &&
            MarketReferrer.equals(config.MarketReferrer) &&
            Environment == config.Environment &&
            ShouldRequestSubscriptions == config.ShouldRequestSubscriptions;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields equals compares, boxing the int and boolean, so equal configs
        // hash alike.
        return Arrays.hashCode(new Object[] {
            PlayerId,
            GameName,
            WorldId,
            Market,
            UserAgent,
            MarketReferrer,
            Environment,
            ShouldRequestSubscriptions});
    }
}
