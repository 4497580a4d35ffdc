package config;

/**
 * Extra settings a device profile may carry (only the PureWx profile makes one); no setting is
 * read yet.
 */
public class ExtraConfig {
}
