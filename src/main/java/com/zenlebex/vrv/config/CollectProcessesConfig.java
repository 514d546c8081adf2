/*
 * Holds a single flag for the processes category, read through the inherited isCollectEnabled
 * under the key "processes_list" when initVariables runs and false before that. Equality and
 * hashing add that flag to the inherited state.
 */
package com.zenlebex.vrv.config;

import java.util.List;

public class CollectProcessesConfig extends CollectConfig {

    private static final String PROCESSES = "processes";
    private static final String PROCESSES_LIST = PROCESSES + "_list";

    private boolean processes;

    CollectProcessesConfig() {
    }

    CollectProcessesConfig(List<String> whiteListedSdkKeys, List<String> blackListedSdkKeys) {
        super(whiteListedSdkKeys, blackListedSdkKeys);
    }

    @Override
    String getName() {
        return PROCESSES;
    }

    @Override
    void initVariables() {
        // The field is named processes, but the key queried is the list sub-key, not the bare
        // category name that getName returns.
        processes = isCollectEnabled(PROCESSES_LIST);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CollectProcessesConfig.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CollectProcessesConfig that = (CollectProcessesConfig) o;

        return processes == that.processes;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (processes ? 1 : 0);
        return result;
    }

    public boolean isProcesses() {
        return processes;
    }
}
