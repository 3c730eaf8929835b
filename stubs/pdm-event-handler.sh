#!/usr/bin/env bash
# Stand-in for the PDM system's native event handler, the executable that NativeEventProcessor
# starts when EventProcessor.Type is NATIVE (EventProcessor.Path names this file). It reads one
# request a line on stdin and answers on stdout as the Java stand-in PdmEventHandler does:
#   TEST -> TEST_OK;  STOP -> exit;
#   PRE_PROCESS_EVENT | PROCESS_EVENT | POST_PROCESS_EVENT "Key=Value" ... ->
#     a request that the event parameter FailOn names fails: ..._FINISHED_WITH_ERROR 0 1 <message>;
#     any other succeeds: ..._FINISHED_SUCCESSFULLY 0 <message> ADDITIONAL_RESPONSE_INFORMATION
#     <data file>, after writing the data file (the event parameters, as a properties XML) on
#     local PROCESS_EVENT, with bulk data (HasBulkData) also the attachment list and the files it
#     lists, document.txt (ascii) and model.bin (binary, to be deleted once taken); after taking
#     these files from SendersRootShadowDir on remote PROCESS_EVENT of a LocalRemote event, as the
#     Java one does (a file that cannot be taken: PROCESSING_FINISHED_WITH_ERROR 1 2 <message>,
#     once the others are taken); and after a MULTILINE_RESPONSE_START, MULTILINE_RESPONSE ...,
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

# attr TAG NAME: the attribute's value, in lower case
attr() {
	[[ $1 =~ \ $2=\"([^\"]*)\" ]] && printf '%s' "${BASH_REMATCH[1],,}"
}

# take PATH MODE TOBEDELETED: copies a file of the event from the sending site's shadow dir; a path
# that leaves the event's folder or a file that cannot be copied is added to $failed
take() {
	local src=$from/$1 dest=$dir/$1
	if [[ $(realpath -m "$dest") != "$(realpath -m "$dir")"/* || ! -f $src ]] || ! mkdir -p "$(dirname "$dest")" \
		|| ! if [[ $2 == ascii ]]; then sed 's/\r$//' "$src" >"$dest"; else cp "$src" "$dest"; fi; then
		failed+=" $1"
	elif [[ $3 == true ]]; then
		rm -f "$src"
	fi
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
	list=$dir/${param[AttachmentsFileName]}
	config=$(tr '\n' ' ' <"$home/config/event-config.xml")
	tag=$(grep -o "<Event [^>]*Name=\"${param[EventName]}\"[^>]*>" <<<"$config")
	bulk=$(attr "$tag" HasBulkData)
	[[ $bulk ]] || bulk=$(attr "$(grep -o '<EventConfig [^>]*>' <<<"$config")" HasBulkData)
	if [[ $request == PROCESS_EVENT && ${param[EventState]} == REMOTE_PROCESSING && $(attr "$tag" ProcessingLocations) == localremote ]]; then
		from=${param[SendersRootShadowDir]}/${param[EventShadowDir]}
		failed=
		take "${param[DataFileName]}" ascii false
		if [[ $bulk == true ]]; then
			take "${param[AttachmentsFileName]}" ascii false
			while IFS= read -r entry; do
				[[ $entry =~ \<FilePath\>\ *([^<]*[^<\ ])\ *\</FilePath\> ]] || continue
				path=${BASH_REMATCH[1]}
				[[ ${entry,,} =~ \<filetransfermode\>\ *ascii\ *\< ]] && mode=ascii || mode=binary
				[[ ${entry,,} =~ \<tobedeleted\>\ *true\ *\< ]] && delete=true || delete=false
				take "$path" $mode $delete
			done < <([[ -f $list ]] && tr '\n' ' ' <"$list" | sed 's|</Attachment>|&\n|g')
		fi
		if [[ $failed ]]; then
			echo "${response}_WITH_ERROR 1 2 $message failed: Copy failed for files:$failed"
			continue
		fi
	fi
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
		if [[ $bulk == true ]]; then
			printf "$(printf '\\%o' {0..255})" >"$dir/model.bin"
			printf 'Document\nof the event\n' >"$dir/document.txt"
			{
				echo '<AttachmentList>'
				echo '<Attachment><FilePath>document.txt</FilePath><FileTransferMode>ascii</FileTransferMode></Attachment>'
				echo '<Attachment><FilePath>model.bin</FilePath><FileTransferMode>binary</FileTransferMode><ToBeDeleted>true</ToBeDeleted></Attachment>'
				echo '</AttachmentList>'
			} >"$list"
		fi
	fi
	if [[ $request == PROCESS_EVENT && ${tag,,} == *'issynchronous="true"'* ]]; then
		echo MULTILINE_RESPONSE_START
		echo "MULTILINE_RESPONSE $message done"
		echo "MULTILINE_RESPONSE DataFile $dataFile"
		echo MULTILINE_RESPONSE_END
	fi
	echo "${response}_SUCCESSFULLY 0 $message done ADDITIONAL_RESPONSE_INFORMATION $dataFile"
done
