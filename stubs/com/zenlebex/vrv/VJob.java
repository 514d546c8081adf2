// Stand-in for the Verve ad SDK's background jobs (an ad service that can't be had here): the kinds
// of outcome a job hands back.
package com.zenlebex.vrv;

public interface VJob {
    interface JobResultValues {
    }

    interface JobError {
    }
}
