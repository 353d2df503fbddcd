package com.calnevik.sdk;

/* Localization and navigation status states */
public enum CalnevikStatus
{
    /**
     * Reordering changes ordinal() values, so add new states at the end.
     */
    None,
    Localizing,
    FailedToLoad,
    LocalizerError,
    LocalizationStopped,
    NavigatorError,
    CreatingRoute,
    CustomMessage
}
