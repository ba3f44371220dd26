#!/bin/bash
# The start of the app (as root): brings up the fleet servers' stand-ins (fleet-up.sh), puts the
# run's settings (stubs/bms: DeviceBoot.txt pointing the platform link at the UDP stand-in,
# ConfigEMMC.txt with the bus number and web service address) into the app's storage folder
# /mnt/sdcard/BMS, launches InitActivity under Robolectric through board.Start with the host names
# pointed at the HTTP stand-in, plays the steps given (board.Start), and stops the stand-ins.
#   bash stubs/app-start.sh ["STEPS"]      (after mvn install -DskipTests)
set -e
cd "$(dirname "$0")/.."
bash stubs/fleet-up.sh up
trap 'bash stubs/fleet-up.sh down' EXIT
mkdir -p /mnt/sdcard/BMS
cp stubs/bms/*.txt /mnt/sdcard/BMS/
# the board's modem has the IMEI and IMSI that DeviceBoot.txt holds
mvn -q -pl app test -Dstart=com.gallevo.bms.InitActivity -Dsteps="${1:-wait:5000}" \
	-Dboard.imei="$(cut -d/ -f5 stubs/bms/DeviceBoot.txt)" -Dboard.imsi="$(cut -d/ -f6 stubs/bms/DeviceBoot.txt)" \
	-Dboard.jvm=-Djdk.net.hosts.file=/tmp/fleet/hosts
echo "== platform (UDP) log:"; cat /tmp/fleet/udp.log
echo "== web services (HTTP) log:"; cat /tmp/fleet/http.log
