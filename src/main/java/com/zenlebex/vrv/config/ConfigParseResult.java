/*
 * Holds the outcome of one configuration parse: the built Configuration or null, error and warning
 * messages, and unknown keys grouped by parent. Any error makes isValid false, and hasIssues also
 * counts warnings.
 */
package com.zenlebex.vrv.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ConfigParseResult {
    Configuration configuration;
    final Map<String, List<String>> invalidAdditions = new HashMap<>();
    final List<String> errorMessages = new ArrayList<>();
    final List<String> warningMessages = new ArrayList<>();

    boolean hasIssues() {
        return !isValid() || hasWarnings();
    }

    boolean hasWarnings() {
        return !warningMessages.isEmpty();
    }

    boolean isValid() {
        return errorMessages.isEmpty();
    }
}
