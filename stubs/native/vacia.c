/* Stand-in for the Futronic reader native libraries (ftrScanAPI, FTRAPI, ftrJSDK): an empty library so that System.loadLibrary succeeds. */
