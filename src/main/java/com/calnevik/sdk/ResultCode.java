package com.calnevik.sdk;

/* Success or Fail result codes of a request */
public enum ResultCode
{
    Success,
    Fail,
    Exception,

    // Common
    ActivationRequired,
    AppAuthenticationError,
    /**
     * The names ActivationRequired through BlacklistedMobileDeviceModel equal values in
     * CalnevikErrorCodes.
     */
    BlacklistedMobileDeviceModel,
    BlacklistedMobileDevice
}
