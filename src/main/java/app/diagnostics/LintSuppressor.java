package app.diagnostics;

/**
 * Tag class: names the logger of lint-style checks (AppConfig.isPushAuthorized).
 */
public final class LintSuppressor {
}
