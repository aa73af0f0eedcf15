/*
 * Stand-in for the native dcomdb library that selravex.tools.OMDBJIntf loads; not the component
 * database itself. It holds only the two calls that BaseInstall makes and keeps their values in a
 * plain text file, one line "<registration id>.<PARAM_ID_ number>=<value>" a value. The file is
 * ominstal.db in the working directory, or the path named by the environment variable OMINSTAL_DB.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *store_path(void)
{
	const char *sPath = getenv("OMINSTAL_DB");
	return (sPath != NULL && *sPath != '\0') ? sPath : "ominstal.db";
}

/* Rewrites the store without the lines of iRegID, then adds the given values under it.
   Returns 0, or 1 when the store can't be written. */
static int rewrite_store(int iRegID, const int *piParams, const char **psValues, int iCount)
{
	char sPrefix[32], sTemp[4096], sLine[16384];
	FILE *fIn, *fOut;
	int i;

	snprintf(sPrefix, sizeof sPrefix, "%d.", iRegID);
	snprintf(sTemp, sizeof sTemp, "%s.new", store_path());
	fOut = fopen(sTemp, "w");
	if (fOut == NULL)
		return 1;
	fIn = fopen(store_path(), "r");
	if (fIn != NULL)
	{
		while (fgets(sLine, sizeof sLine, fIn) != NULL)
			if (strncmp(sLine, sPrefix, strlen(sPrefix)) != 0)
				fputs(sLine, fOut);
		fclose(fIn);
	}
	for (i = 0; i < iCount; i++)
		fprintf(fOut, "%d.%d=%s\n", iRegID, piParams[i], psValues[i]);
	if (fclose(fOut) != 0)
		return 1;
	return rename(sTemp, store_path()) == 0 ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_selravex_tools_OMDBJIntf_AuOMDBInstallUpdateComponent(JNIEnv *env, jobject self,
	jint iInstallRegID, jstring szInstallName, jstring szInstallType, jstring szInstallPath, jstring szVerInfo,
	jstring szDisplayString, jstring sResult, jstring sFailmsgID)
{
	/* The PARAM_ID_ constant of each argument: uninstall display name, uninstall type, uninstall
	   string, installed version, display string, installation result, error message id. */
	static const int aiParams[] = { 3, 4, 5, 8, 9, 1, 2 };
	jstring asArgs[] = { szInstallName, szInstallType, szInstallPath, szVerInfo, szDisplayString, sResult, sFailmsgID };
	const char *asValues[7];
	int i, iResult;

	for (i = 0; i < 7; i++)
		asValues[i] = asArgs[i] != NULL ? (*env)->GetStringUTFChars(env, asArgs[i], NULL) : "";
	iResult = rewrite_store(iInstallRegID, aiParams, asValues, 7);
	for (i = 0; i < 7; i++)
		if (asArgs[i] != NULL)
			(*env)->ReleaseStringUTFChars(env, asArgs[i], asValues[i]);
	return iResult;
}

JNIEXPORT jint JNICALL Java_selravex_tools_OMDBJIntf_AuOMDBInstallDeleteAll(JNIEnv *env, jobject self, jint iInstallRegID)
{
	rewrite_store(iInstallRegID, NULL, NULL, 0);
	return 0;
}
