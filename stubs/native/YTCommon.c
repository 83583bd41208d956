/*
 * Stand-in for the licence library libYTCommon.so, which CalveNoController loads before the
 * engine. It is empty: the licence calls live in the Java stand-in com.tencent.youtu.YTCommonInterface,
 * which always refuses.
 */
