/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so, which MyApplication loads with
 * System.loadLibrary("msaoaidsec"). The real library is not served; this empty one lets the load
 * succeed. The Java side of the SDK is the stand-in in stubs/libs/com/bun/miitmdid. */
void msaoaidsec_stand_in(void) {}
