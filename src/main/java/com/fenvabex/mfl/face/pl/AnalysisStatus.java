package com.fenvabex.mfl.face.pl;

/**
 * Outcome of checking the server's liveness verdict.
 */
public enum AnalysisStatus {
    SUCCESS,
    FAILED
}
