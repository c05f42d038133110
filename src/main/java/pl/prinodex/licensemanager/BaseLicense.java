/*
 * Holds one license's state: identity, validity window, status, error and purchase details, plus
 * the MediaIdentifier that keys stored licenses. The validity bounds exist in two forms, UTC
 * strings and epoch seconds. The getters parse a string lazily while its numeric field is still 0
 * and cache the result. isValid compares the cached end bound with the current time, and the
 * setters normalise millisecond input to seconds through isMillis.
 */
package pl.prinodex.licensemanager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pl.prinodex.commonutils.Logger2;

public abstract class BaseLicense {
        public String id;
        public String validFromStr;
        public String validToStr;
        /**
         * Epoch seconds. A value of 0 means unknown and makes the matching getter try to parse its
         * string.
         */
        public long validFromTimestamp = 0;
        public long validToTimestamp = 0;
        public long licenseTimestamp;
        public MediaIdentifier mediaIdentifier;
        public int serverLicenseId;
        public String errorDescription;
        public String errorText;
        public String status;
        public String buyUrl;
        public String sellModel;

        public BaseLicense() {}

        /**
         * Obtain id of the license
         * */
        public String getId() {
                return id;
        }

        /**
         * Obtain id of the license
         * */
        public String getLicenseId() {
                return getId();
        }

        /**
         * Obtain validFrom value
         * */
        public long getValidFromTimestamp() {
                if (validFromTimestamp == 0) {
                        try {
                                // A failed parse, including a null validFromStr, is swallowed and
                                // leaves 0, so the next call parses again; input has to follow the
                                // pattern up to its literal Z.
                                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = utcFormat.parse(validFromStr);
                                // getTime is in milliseconds, so dividing by 1000 stores seconds,
                                // the unit isValid compares against.
                                validFromTimestamp = date.getTime() / 1000;
                        } catch(Exception e) {

                        }
                }

                return validFromTimestamp;
        }

        /**
         * Obtain validTo value
         * */
        public long getValidToTimestamp() {
                // Uses the same lazy parse-and-cache as getValidFromTimestamp, applied to
                // validToStr.
                if (validToTimestamp == 0) {
                        try {
                                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = utcFormat.parse(validToStr);
                                validToTimestamp = date.getTime() / 1000;
                        } catch(Exception e) {

                        }
                }

                return validToTimestamp;
        }

        public void setValidFromTimestamp(long timestamp) {
                // Always stores seconds. A nonzero value stops the getter from parsing
                // validFromStr, while setting 0 makes it parse again.
                validFromTimestamp = isMillis(timestamp) ? timestamp / 1000 : timestamp;
        }

        public void setValidToTimestamp(long timestamp) {
                validToTimestamp = isMillis(timestamp) ? timestamp / 1000 : timestamp;
        }

        /* Check if a timestamp is in milliseconds. It compares the year of the timestamp read as
        milliseconds and of the timestamp read as seconds, and checks which is nearer the current year.*/
        public final boolean isMillis(long timestamp) {
                // Date.getYear counts from 1900, so only the differences matter. A seconds value
                // near now, read as milliseconds, lands weeks after the epoch, decades from the
                // current year; multiplied by 1000 it lands in the current year, so false is
                // returned and the value is kept. A millisecond value near now gives the opposite.
                // For 0, both readings fall in the same year, the differences tie, and false is
                // returned.
                Date timestampDate = new Date(timestamp);
                Date millisConverted = new Date(timestamp * 1000);
                Date currentDate = new Date(System.currentTimeMillis());

                int timestampDiff = Math.abs(timestampDate.getYear() - currentDate.getYear());
                int millisConvertedDiff = Math.abs(millisConverted.getYear() - currentDate.getYear());
                return timestampDiff < millisConvertedDiff;
        }


        /**
         * Set validFrom value
         * */
        public void setValidFromStr(String str) {
                validFromStr = str;
        }

        /**
         * Set validTo value
         * */
        public void setValidToStr(String str) {
                validToStr = str;
        }

        /**
         * Set timestamp when license was obtained
         * */
        public void setLicenseTimestamp(long t) {
                licenseTimestamp = t;
        }

        /**
         * Set info about media item
         * */
        public void setMediaIdentifier(
                String mediaId, int cpId, int licenseType, int licenseMode,
                String quality, String login, int requestType, String url) {
                // Parameter names differ from the fields they fill: licenseType goes to qualityId,
                // licenseMode to accessMethod and quality to streamType. LicenseDatabaseManager
                // writes them back under the columns licenseType, licenseMode and quality.
                mediaIdentifier = new MediaIdentifier(
                        mediaId, cpId, licenseType, licenseMode, quality, login, requestType, url);
        }

        /**
         * Returns the sell model.
         * */
        public String getSellModel() {
            return sellModel;
        }

        /**
         * Set the sell model.
         * */
        public void setSellModel(String sellModel) {
            this.sellModel = sellModel;
        }

        /**
         * Set an url that will be used to make a purchase.
         * */
        public void setBuyUrl(String buyUrl) {
            this.buyUrl = buyUrl;
        }

        public void setServerLicenseId(int id) {
                this.serverLicenseId = id;
        }

        /**
         * Set error description.
         * */
        public void setErrorDescription(String description) {
            this.errorDescription = description;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        /**
         * Set id of license.
         * */
        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(String status) {
                this.status = status;
        }

        /**
         * Method checks if end of validity of the license is the timestamp
         * that has not passed yet.
         */
        public boolean isValid() {

                long currentTimestamp = currentUtcMillis() / 1000;
                // Both calls go through the lazy getter, so an unparsed validToStr is parsed here.
                // The end bound is exclusive, and an end of 0 (unknown or unparsable) always
                // counts as invalid.
                return getValidToTimestamp() != 0 && getValidToTimestamp() > currentTimestamp;
        }

        public MediaIdentifier getMediaIdentifier() {
                return mediaIdentifier;
        }

        /**
         * Method returns current timestamp in utc.
         * @return Current timestamp in utc, in milliseconds.
         */
        public final long currentUtcMillis() {
                try {
                        // Calendar.getTimeInMillis is epoch milliseconds regardless of the zone
                        // given, so the value tracks System.currentTimeMillis; each call also logs
                        // both values.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        long utcMillis = calendar.getTimeInMillis();
                        Logger2.log("System", "Time: " + System.currentTimeMillis() + ", UTC Time: " + utcMillis);
                        return utcMillis;
                } catch(Exception e) {
                        e.printStackTrace();
                }
                return System.currentTimeMillis();
        }

        /**
         * Get the error message.
         *
         * @return Error message, or null if not specified.
         */
        public String getErrorText() {

                return errorText;
        }

        @Override
        public String toString() {
                // Prints the raw fields, not the getters, so the timestamps show 0 until a getter
                // or setter has filled them.
                return "BaseLicense{mMediaIdentifier=" + mediaIdentifier + ", mStatus='" + status + "', mLicenseTimestamp=" + licenseTimestamp
                        + ", mValidFromStr='" + validFromStr + "', mValidToStr='" + validToStr + "', mId='" + id + "', mBuyUrl='" + buyUrl
                        + "', mSellModel='" + sellModel + "', mServerLicenseId=" + serverLicenseId + ", mErrorText='" + errorText + "', mErrorDescription='"
                        + errorDescription + "', mValidFromTimestamp=" + validFromTimestamp + ", mValidToTimestamp=" + validToTimestamp + "}";
        }

        /**
         * Simple class for storing data
         * that identify media item for which license was generated.
         */
        public static class MediaIdentifier {
                public String mediaId;
                public int cpId;
                public int qualityId;
                public int accessMethod;
                public String streamType;
                public String login;
                public int requestType;

                public String url;

                public MediaIdentifier(String mediaId, int cpId, int qualityType, int accessMethod, String streamType, String login, int requestType, String url) {
                    this.mediaId = mediaId;
                    this.cpId = cpId;
                    this.qualityId = qualityType;
                    this.accessMethod = accessMethod;
                    this.streamType = streamType;
                    this.login = login;
                    this.requestType = requestType;
                    this.url = url;
                }

                public int getCpId() {
                    return cpId;
                }

                public String getMediaId() {
                    // The string getters turn null into an empty string, so values written to the
                    // NOT NULL mediaId, quality and login columns, and used as query arguments,
                    // are never null.
                    return (mediaId != null) ? mediaId : "";
                }

                public int getQualityId() {
                    return qualityId;
                }

                public void setQualityId(int id) {
                    this.qualityId = id;
                }

                public int getAccessMethod() {
                    return accessMethod;
                }

                public String getStreamType() {
                    return (streamType != null) ? streamType : "";
                }

                public String getLogin() {
                    return (login != null) ? login : "";
                }

                public int getRequestType() {
                    return requestType;
                }

                public String getUrl() {
                    return (url != null) ? url : "";
                }
            }
}
