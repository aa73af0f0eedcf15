/*
 * Stand-in for the NetWare library omnwfs32 that tools.install.containers.NetwareFileSupport
 * loads, so that the NetWare branch runs on this machine. NetWare is not here: fixAttrib, the only
 * call the code makes, clears the read-only attribute by making the file writable for its owner.
 */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT jlong JNICALL Java_tools_install_containers_NetwareFileSupport_fixAttrib(JNIEnv *env, jobject self, jstring dirName)
{
	struct stat stInfo;
	const char *sPath = (*env)->GetStringUTFChars(env, dirName, NULL);

	if (stat(sPath, &stInfo) == 0)
		chmod(sPath, stInfo.st_mode | S_IWUSR);
	(*env)->ReleaseStringUTFChars(env, dirName, sPath);
	return 0;
}
