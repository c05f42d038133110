/*
 * LicenseData extends DrmLicense with typed pieces of a JSON license reply. Its nested holder
 * classes mirror the nested objects that LicenseJsonParser walks. Each parse method builds one
 * holder and hands it to its parent's setter. Among the nested holders, only ClientInfo keeps what
 * it is given; the license bytes, status and sell model go onto the license itself.
 */
package pl.prinodex.wvdrmcallback;

import java.util.HashMap;
import java.util.Map;

import pl.prinodex.flexidataadapter.media.ProgramInfo;

public class LicenseData extends DrmLicense{

    public static class LicenseDetails {

        public static class KeyInfo {
            public void setContentId(String value) {
            }

            public void addKeyId(String value) {
            }
        }

        public static class ClientInfo {

            /**
             * parseClientInfo fills this map with one entry per name and value element of
             * client_info. A later duplicate name replaces the earlier value, and a missing name
             * is stored under the null key.
             */
            public Map<String, String> values = new HashMap<>();

            public Map<String, String> getValues() {
                return this.values;
            }
        }

        /**
         * One instance receives every element of the supported_tracks array in turn, so its
         * setters see each track's type and key_id in array order.
         */
        public static class SupportedTrack {
            public void setType(String value) {
            }

            public void setKeyId(String value) {
            }
        }

        public static class SessionState {

            /**
             * Built from the license_id object inside session_state; no field is named
             * request_info.
             */
            public static class RequestInfo {
                public void setSessionId(String value) {
                }

                public void setPurchaseId(String value) {
                }

                public void setType(String value) {
                }

                public void setRequestId(String value) {
                }

                public void setVersion(long value) {
                }
            }

            public void setLicenseCounter(long value) {
            }

            public void setKeyboxSystemId(long value) {
            }

            public void setRequestInfo(RequestInfo value) {
            }

            public void setSigningKey(String value) {
            }
        }

        public static class LicenseMetadata {
            public void setContentId(String value) {
            }

            public void setRequestType(String value) {
            }

            public void setLicenseType(String value) {
            }
        }

        public void setPlatform(String value) {
        }

        public void setModel(String value) {
        }

        public void setDeviceState(String value) {
        }

        public void setDeviceWhitelistState(String value) {
        }

        public void setMake(String value) {
        }

        public void setSecurityLevel(long value) {
        }

        public void setDrmCertSerialNumber(String value) {
        }

        public void setClientMaxHdcpVersion(String value) {
        }

        public void setMessageType(String value) {
        }

        public void setInternalStatus(long value) {
        }

        public void setSessionState(SessionState value) {
        }

        public void setLicenseMetadata(LicenseMetadata value) {
        }

        public void setClientInfo(ClientInfo value) {
        }

        public void setSupportedTracks(SupportedTrack value) {
        }

        public void setPsshData(KeyInfo value) {
        }
    }

    /**
     * Receives the ProgramInfo built from the reporting object. By then the sellModel value inside
     * it has already been set on this license.
     */
    public void setReporting(ProgramInfo info) {
    }

    public void setLicenseDetails(LicenseDetails details) {
    }
}
