#!/usr/bin/env bash
# Stand-in for the PDM system's native event handler, the executable that NativeEventProcessor
# starts when EventProcessor.Type is NATIVE (EventProcessor.Path names this file). It reads one
# request a line on stdin and answers on stdout as the Java stand-in PdmEventHandler does:
#   TEST -> TEST_OK;  STOP -> exit;
#   PRE_PROCESS_EVENT | PROCESS_EVENT | POST_PROCESS_EVENT "Key=Value" ... ->
#     a request that the event parameter FailOn names fails: ..._FINISHED_WITH_ERROR 0 1 <message>;
#     any other succeeds: ..._FINISHED_SUCCESSFULLY 0 <message> ADDITIONAL_RESPONSE_INFORMATION
#     <data file>, after writing the data file (the event parameters, as a properties XML) on
#     local PROCESS_EVENT, and after a MULTILINE_RESPONSE_START, MULTILINE_RESPONSE ...,
#     MULTILINE_RESPONSE_END answer for an event that event-config.xml marks IsSynchronous.
# Arguments: LoginUserId=... LoginPassword=... LoginRole=... EventProcessorId=... GATEWAY_HOME=...

for arg; do
	case $arg in GATEWAY_HOME=*) home=${arg#*=} ;; esac
done

escape() {
	local text=${1//&/"&amp;"}
	text=${text//</"&lt;"}
	text=${text//>/"&gt;"}
	printf '%s' "${text//\"/"&quot;"}"
}

while IFS= read -r line; do
	request=${line%% *}
	case $request in
	TEST) echo TEST_OK; continue ;;
	STOP) exit 0 ;;
	PRE_PROCESS_EVENT | PROCESS_EVENT | POST_PROCESS_EVENT) ;;
	*) echo "Unknown request [$line]" >&2; continue ;;
	esac
	unset param
	declare -A param
	rest=${line#"$request"}
	while [[ $rest =~ ^\ *\"([^\"]*)\"(.*)$ ]]; do
		param[${BASH_REMATCH[1]%%=*}]=${BASH_REMATCH[1]#*=}
		rest=${BASH_REMATCH[2]}
	done
	response=${request%_EVENT}ING_FINISHED
	message="$request of ${param[EventName]}"
	if [[ ${param[FailOn]} == "$request" ]]; then
		echo "${response}_WITH_ERROR 0 1 $message failed as its FailOn asks"
		continue
	fi
	dir=${param[RootShadowDir]}/${param[EventShadowDir]}
	dataFile=$dir/${param[DataFileName]}
	if [[ $request == PROCESS_EVENT && ${param[EventState]} == LOCAL_PROCESSING ]]; then
		mkdir -p "$dir"
		{
			echo '<?xml version="1.0" encoding="UTF-8" standalone="no"?>'
			echo '<!DOCTYPE properties SYSTEM "http://java.sun.com/dtd/properties.dtd">'
			echo '<properties>'
			echo "<comment>Data of event ${param[EventId]}</comment>"
			for key in "${!param[@]}"; do
				echo "<entry key=\"$(escape "$key")\">$(escape "${param[$key]}")</entry>"
			done
			echo '</properties>'
		} >"$dataFile"
	fi
	tag=$(tr '\n' ' ' <"$home/config/event-config.xml" | grep -o "<Event [^>]*Name=\"${param[EventName]}\"[^>]*>")
	if [[ $request == PROCESS_EVENT && ${tag,,} == *'issynchronous="true"'* ]]; then
		echo MULTILINE_RESPONSE_START
		echo "MULTILINE_RESPONSE $message done"
		echo "MULTILINE_RESPONSE DataFile $dataFile"
		echo MULTILINE_RESPONSE_END
	fi
	echo "${response}_SUCCESSFULLY 0 $message done ADDITIONAL_RESPONSE_INFORMATION $dataFile"
done
