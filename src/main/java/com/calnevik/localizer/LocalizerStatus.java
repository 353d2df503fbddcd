/*
 * Outcome codes for localizer operations. Besides success and failure, they name specific causes,
 * from missing cluster or trained data to account, password and parameter problems.
 */
package com.calnevik.localizer;

public enum LocalizerStatus {
    Success, Fail, Exception, ClusterIdNotFound, NullScan, TrainedDataNotFound,
    PasswordHasInvalidChars, PasswordIsTooShort, ActivationRequired, InvalidEmail,
    AppAuthenticationFail, Blacklisted, SensorMapSelectionIsNull, LocalizerParametersIsNull,
    LevelDetectionTechIsNull, PositionDetectionTechIsNull
}
