package pl.prinodex.flexistats.dto;

/**
 * Type of the content being reported
 */
public enum ContentKind {

    // Values
    VIDEO,
    /**
     * Category attached to every event, separating regular video from adverts.
     */
    ADVERT
}
