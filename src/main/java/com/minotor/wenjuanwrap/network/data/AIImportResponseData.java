package com.minotor.wenjuanwrap.network.data;

/**
 * Answer to posting an AI import: the same fingerprint answer as a project import, polled
 * afterwards through queryAIImport.
 */
public class AIImportResponseData extends ImportProjectResponseData {
}
