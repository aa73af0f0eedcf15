/*
 * Stand-in for the Windows library omreg32 that tools.install.engines.OMARegistry loads, so that
 * the Windows branch runs on this machine. It is not the Windows registry or service manager: it
 * holds only the calls the code makes and keeps keys, string values, services and the files marked
 * for a reboot in a plain text store, omreg32.reg in the working directory or the path named by the
 * environment variable OMREG32_STORE. Its lines:
 *   K <root>\<key path>                          a key
 *   V <root>\<key path><TAB><name><TAB><value>   a string value
 *   S <service><TAB><state>                      a service and its SERVICE_ state
 *   D <file>                                     a file marked for delete on reboot
 *   M <source><TAB><destination>                 a file to move on reboot
 * Roots are OMARegistry's HKEY_ numbers; a handle is FIRSTHANDLE or more, so it is never a root.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define FIRSTHANDLE 1000
#define SERVICE_STOPPED 1
#define SERVICE_RUNNING 4

static char **vLines = NULL;
static int iLineCount = 0;
static char **vHandles = NULL;
static int iHandleCount = 0;

/* What a new store holds: the keys every Windows host has and the code opens. */
static const char *asSeed[] = {
	"K 4\\SOFTWARE",
	"K 4\\SYSTEM",
	"K 4\\SYSTEM\\CurrentControlSet",
	"K 4\\SYSTEM\\CurrentControlSet\\Control",
	"K 4\\SYSTEM\\CurrentControlSet\\Control\\Session Manager",
	"K 4\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
	"V 4\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\tPath\tC:\\WINDOWS\\system32;C:\\WINDOWS",
	NULL
};

static const char *store_path(void)
{
	const char *sPath = getenv("OMREG32_STORE");
	return (sPath != NULL && *sPath != '\0') ? sPath : "omreg32.reg";
}

static void add_line(const char *sLine)
{
	vLines = realloc(vLines, (iLineCount + 1) * sizeof(char *));
	vLines[iLineCount++] = strdup(sLine);
}

static void remove_line(int i)
{
	free(vLines[i]);
	memmove(vLines + i, vLines + i + 1, (iLineCount - i - 1) * sizeof(char *));
	iLineCount--;
}

static void load_store(void)
{
	char sLine[16384];
	FILE *fIn;
	int i;

	while (iLineCount > 0)
		remove_line(iLineCount - 1);
	fIn = fopen(store_path(), "r");
	if (fIn == NULL)
	{
		for (i = 0; asSeed[i] != NULL; i++)
			add_line(asSeed[i]);
		return;
	}
	while (fgets(sLine, sizeof sLine, fIn) != NULL)
	{
		sLine[strcspn(sLine, "\n")] = '\0';
		if (sLine[0] != '\0')
			add_line(sLine);
	}
	fclose(fIn);
}

static void save_store(void)
{
	char sTemp[4096];
	FILE *fOut;
	int i;

	snprintf(sTemp, sizeof sTemp, "%s.new", store_path());
	fOut = fopen(sTemp, "w");
	if (fOut == NULL)
		return;
	for (i = 0; i < iLineCount; i++)
		fprintf(fOut, "%s\n", vLines[i]);
	if (fclose(fOut) == 0)
		rename(sTemp, store_path());
}

/* Index of the first line that starts with sHead, case ignored as the registry does; -1 if none. */
static int find_line(const char *sHead)
{
	int i;
	for (i = 0; i < iLineCount; i++)
		if (strncasecmp(vLines[i], sHead, strlen(sHead)) == 0)
			return i;
	return -1;
}

static int key_exists(const char *sKey)
{
	char sHead[8192];
	int i;

	if (strchr(sKey, '\\') == NULL)
		return 1; /* a root */
	snprintf(sHead, sizeof sHead, "K %s", sKey);
	for (i = 0; i < iLineCount; i++)
		if (strcasecmp(vLines[i], sHead) == 0)
			return 1;
	return 0;
}

static char *jstr(JNIEnv *env, jstring s)
{
	const char *sChars;
	char *sCopy;

	if (s == NULL)
		return strdup("");
	sChars = (*env)->GetStringUTFChars(env, s, NULL);
	sCopy = strdup(sChars);
	(*env)->ReleaseStringUTFChars(env, s, sChars);
	return sCopy;
}

/* The full key path "<root>\<path>" of a root or handle with a subkey appended. */
static void key_path(char *sOut, size_t iSize, jint hKey, const char *sSubKey)
{
	if (hKey >= FIRSTHANDLE && hKey - FIRSTHANDLE < iHandleCount && vHandles[hKey - FIRSTHANDLE] != NULL)
		snprintf(sOut, iSize, "%s", vHandles[hKey - FIRSTHANDLE]);
	else
		snprintf(sOut, iSize, "%d", (int)hKey);
	if (sSubKey[0] != '\0')
	{
		strncat(sOut, "\\", iSize - strlen(sOut) - 1);
		strncat(sOut, sSubKey, iSize - strlen(sOut) - 1);
	}
}

static jint new_handle(const char *sKey)
{
	int i;
	for (i = 0; i < iHandleCount && vHandles[i] != NULL; i++)
		;
	if (i == iHandleCount)
	{
		vHandles = realloc(vHandles, (iHandleCount + 1) * sizeof(char *));
		iHandleCount++;
	}
	vHandles[i] = strdup(sKey);
	return FIRSTHANDLE + i;
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_RegOpenKey(JNIEnv *env, jobject self, jint nHKey, jstring sKey)
{
	char sPath[8192];
	char *sSub = jstr(env, sKey);
	jint hResult = 0;

	load_store();
	key_path(sPath, sizeof sPath, nHKey, sSub);
	if (key_exists(sPath))
		hResult = new_handle(sPath);
	free(sSub);
	return hResult;
}

JNIEXPORT void JNICALL Java_tools_install_engines_OMARegistry_RegCloseKey(JNIEnv *env, jobject self, jint hKey)
{
	if (hKey >= FIRSTHANDLE && hKey - FIRSTHANDLE < iHandleCount)
	{
		free(vHandles[hKey - FIRSTHANDLE]);
		vHandles[hKey - FIRSTHANDLE] = NULL;
	}
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_RegCreateKey(JNIEnv *env, jobject self, jint hKey, jstring sName)
{
	char sPath[8192], sLine[8200];
	char *sSub = jstr(env, sName), *pSep;

	load_store();
	key_path(sPath, sizeof sPath, hKey, sSub);
	free(sSub);
	/* every missing level down to the new key */
	for (pSep = strchr(sPath, '\\'); pSep != NULL; pSep = strchr(pSep + 1, '\\'))
	{
		char *pNext = strchr(pSep + 1, '\\');
		if (pNext != NULL)
			*pNext = '\0';
		if (!key_exists(sPath))
		{
			snprintf(sLine, sizeof sLine, "K %s", sPath);
			add_line(sLine);
		}
		if (pNext != NULL)
			*pNext = '\\';
	}
	save_store();
	return new_handle(sPath);
}

/* Removes the key and every key and value below it. */
JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_RegDeleteKey(JNIEnv *env, jobject self, jint hKey, jstring sKeyName)
{
	char sPath[8192];
	char *sSub = jstr(env, sKeyName);
	size_t iLen;
	int i, bFound;

	load_store();
	key_path(sPath, sizeof sPath, hKey, sSub);
	free(sSub);
	iLen = strlen(sPath);
	bFound = key_exists(sPath);
	for (i = iLineCount - 1; i >= 0; i--)
	{
		const char *sLine = vLines[i] + 2;
		if ((vLines[i][0] == 'K' || vLines[i][0] == 'V') && strncasecmp(sLine, sPath, iLen) == 0
			&& (sLine[iLen] == '\0' || sLine[iLen] == '\\' || sLine[iLen] == '\t'))
			remove_line(i);
	}
	save_store();
	return bFound ? 0 : 2;
}

static int find_value(JNIEnv *env, jint hKey, jstring sValue, char *sHead, size_t iSize)
{
	char sPath[8192];
	char *sName = jstr(env, sValue);

	load_store();
	key_path(sPath, sizeof sPath, hKey, "");
	snprintf(sHead, iSize, "V %s\t%s\t", sPath, sName);
	free(sName);
	return find_line(sHead);
}

JNIEXPORT jstring JNICALL Java_tools_install_engines_OMARegistry_RegQueryStringValue(JNIEnv *env, jobject self, jint hKey, jstring sKey)
{
	char sHead[8300];
	int i = find_value(env, hKey, sKey, sHead, sizeof sHead);

	if (i < 0)
	{
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), "registry value not found");
		return NULL;
	}
	return (*env)->NewStringUTF(env, vLines[i] + strlen(sHead));
}

static void set_value(JNIEnv *env, jint hKey, jstring sValue, jstring sStringValue)
{
	char sHead[8300];
	char *sData = jstr(env, sStringValue);
	char *sLine;
	int i = find_value(env, hKey, sValue, sHead, sizeof sHead);

	if (i >= 0)
		remove_line(i);
	sLine = malloc(strlen(sHead) + strlen(sData) + 1);
	strcpy(sLine, sHead);
	strcat(sLine, sData);
	add_line(sLine);
	free(sLine);
	free(sData);
	save_store();
}

JNIEXPORT void JNICALL Java_tools_install_engines_OMARegistry_RegSetStringValue(JNIEnv *env, jobject self, jint hKey, jstring sValue, jstring sStringValue)
{
	set_value(env, hKey, sValue, sStringValue);
}

JNIEXPORT void JNICALL Java_tools_install_engines_OMARegistry_RegSetExpandedStringValue(JNIEnv *env, jobject self, jint hKey, jstring sValue, jstring sStringValue)
{
	set_value(env, hKey, sValue, sStringValue);
}

JNIEXPORT void JNICALL Java_tools_install_engines_OMARegistry_RegDeleteValue(JNIEnv *env, jobject self, jint hKey, jstring sValue)
{
	char sHead[8300];
	int i = find_value(env, hKey, sValue, sHead, sizeof sHead);

	if (i >= 0)
	{
		remove_line(i);
		save_store();
	}
}

JNIEXPORT jstring JNICALL Java_tools_install_engines_OMARegistry_GetEnv(JNIEnv *env, jobject self, jstring sEnvVar)
{
	char *sName = jstr(env, sEnvVar);
	const char *sData = getenv(sName);

	free(sName);
	return sData != NULL ? (*env)->NewStringUTF(env, sData) : NULL;
}

/* Asked only when windir is unset: a folder under the working directory. */
JNIEXPORT jstring JNICALL Java_tools_install_engines_OMARegistry_GetWindowsDir(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "C:/WINDOWS");
}

JNIEXPORT jstring JNICALL Java_tools_install_engines_OMARegistry_GetShortName(JNIEnv *env, jobject self, jstring sLongName)
{
	return sLongName;
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_MakeFileWritable(JNIEnv *env, jobject self, jstring sFileName)
{
	struct stat stInfo;
	char *sPath = jstr(env, sFileName);
	int iResult = stat(sPath, &stInfo) == 0 && chmod(sPath, stInfo.st_mode | S_IWUSR) == 0;

	free(sPath);
	return iResult;
}

static jint record_line(const char *sKind, char *sFirst, char *sSecond)
{
	char *sLine = malloc(strlen(sFirst) + strlen(sSecond) + 4);

	sprintf(sLine, "%s %s%s%s", sKind, sFirst, sSecond[0] != '\0' ? "\t" : "", sSecond);
	load_store();
	add_line(sLine);
	save_store();
	free(sLine);
	free(sFirst);
	free(sSecond);
	return 1;
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_MarkFileForDelete(JNIEnv *env, jobject self, jstring sFileName)
{
	return record_line("D", jstr(env, sFileName), strdup(""));
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_MoveFileUponReboot(JNIEnv *env, jobject self, jstring sSource, jstring sDestination)
{
	return record_line("M", jstr(env, sSource), jstr(env, sDestination));
}

static int find_service(JNIEnv *env, jstring sServiceName, char *sHead, size_t iSize)
{
	char *sName = jstr(env, sServiceName);

	load_store();
	snprintf(sHead, iSize, "S %s\t", sName);
	free(sName);
	return find_line(sHead);
}

/* Sets the state of a service the store holds, or removes it when iState is 0; -1 if not held. */
static jint change_service(JNIEnv *env, jstring sServiceName, int iState)
{
	char sHead[4096], sLine[4200];
	int i = find_service(env, sServiceName, sHead, sizeof sHead);

	if (i < 0)
		return -1;
	remove_line(i);
	if (iState != 0)
	{
		snprintf(sLine, sizeof sLine, "%s%d", sHead, iState);
		add_line(sLine);
	}
	save_store();
	return 0;
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_StartService(JNIEnv *env, jobject self, jstring sServiceName, jstring sServer, jboolean forcedunload)
{
	return change_service(env, sServiceName, SERVICE_RUNNING);
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_StopService(JNIEnv *env, jobject self, jstring sServiceName, jstring sServer, jboolean preshutdowninterrogate, jboolean forcetunloadifnotresponsive)
{
	return change_service(env, sServiceName, SERVICE_STOPPED);
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_RemoveService(JNIEnv *env, jobject self, jstring sServiceName, jstring sServer, jboolean forcedremove)
{
	return change_service(env, sServiceName, 0);
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_GetServiceStatus(JNIEnv *env, jobject self, jstring sServiceName, jstring sServer, jboolean bForce)
{
	char sHead[4096];
	int i = find_service(env, sServiceName, sHead, sizeof sHead);

	return i < 0 ? SERVICE_STOPPED : atoi(vLines[i] + strlen(sHead));
}

JNIEXPORT jboolean JNICALL Java_tools_install_engines_OMARegistry_NTIsTerminalServicesEnabled(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_tools_install_engines_OMARegistry_NTGetMajorVersion(JNIEnv *env, jobject self)
{
	return 5;
}
