#!/bin/bash
# Starts the stand-ins for the fleet servers for a run, and stops them (as root):
#   stubs/fleet-up.sh [up]   network namespace $NS with a veth pair (host 10.200.0.1, namespace
#                            10.200.0.2), fleet.FleetUdp in it on 50425,7776,9155 (the platform
#                            links), fleet.FleetHttp on the host's loopback on the web services'
#                            ports, and $DIR/hosts for the app's JVM: -Djdk.net.hosts.file=$DIR/hosts
#   stubs/fleet-up.sh down   stops both and removes the namespace (and with it the veth pair)
#   stubs/fleet-up.sh ns     only the namespace and the veth pair (kept if already there), for a
#                            test that runs fleet.FleetUdp itself (FleetUdp.inNamespace)
# Logs: $DIR/udp.log, $DIR/http.log. Commands to the UDP stand-in: echo "hint 0 1 text" > $DIR/udp.in
# Needs stubs/target/classes (mvn -f stubs/pom.xml install). Env: FLEET_NS, FLEET_DIR, JAVA.
set -e
NS=${FLEET_NS:-fleet}
DIR=${FLEET_DIR:-/tmp/fleet}
HOST_IP=10.200.0.1
NS_IP=10.200.0.2
CP=$(cd "$(dirname "$0")" && pwd)/target/classes
JAVA=${JAVA:-java}
HOSTS="fleet-server.example fleet-beta.example fleet.example fleet-api.example fleet-alpha.example
 tracking-server.example telemetry.example map-server.example buslink.example bus-portal.example
 telematics.example update.example updates.example"

stop() {
	for f in "$DIR"/udp.pid "$DIR"/http.pid; do
		[ -f "$f" ] || continue
		pid=$(cat "$f")
		kill "$pid" 2>/dev/null || true
		for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
		rm -f "$f"
	done
	ip link del "${NS}0" 2>/dev/null || true	# takes its peer in the namespace with it
	if ip netns list | grep -qw "^$NS"; then ip netns del "$NS"; fi
	rm -f "$DIR/udp.in"
}

wait_for() {	# file text count
	for i in $(seq 100); do
		[ "$(grep -c "$2" "$1" 2>/dev/null)" -ge "$3" ] && return 0
		sleep 0.1
	done
	echo "not started, see $1" >&2
	return 1
}

netns() {	# the namespace with its veth pair, each part made only if missing
	ip netns list | grep -qw "^$NS" || ip netns add "$NS"
	ip link show "${NS}0" >/dev/null 2>&1 || ip link add "${NS}0" type veth peer name "${NS}1"
	if ip link show "${NS}1" >/dev/null 2>&1; then ip link set "${NS}1" netns "$NS"; fi
	ip addr show dev "${NS}0" | grep -qw "$HOST_IP/24" || ip addr add "$HOST_IP/24" dev "${NS}0"
	ip link set "${NS}0" up
	ip netns exec "$NS" ip addr show dev "${NS}1" | grep -qw "$NS_IP/24" \
		|| ip netns exec "$NS" ip addr add "$NS_IP/24" dev "${NS}1"
	ip netns exec "$NS" ip link set "${NS}1" up
	ip netns exec "$NS" ip link set lo up
}

case "${1:-up}" in
ns)
	netns
	;;
up)
	stop
	mkdir -p "$DIR"
	netns
	mkfifo "$DIR/udp.in"
	# read-write open of the fifo: never blocks, and stdin stays open after each writer leaves
	setsid ip netns exec "$NS" "$JAVA" -cp "$CP" fleet.FleetUdp "$NS_IP" 50425,7776,9155 0<>"$DIR/udp.in" >"$DIR/udp.log" 2>&1 &
	echo $! >"$DIR/udp.pid"
	setsid "$JAVA" -cp "$CP" fleet.FleetHttp 127.0.0.1 80,1111,20180,20181,20184,20187 </dev/null >"$DIR/http.log" 2>&1 &
	echo $! >"$DIR/http.pid"
	: >"$DIR/hosts"
	for h in $HOSTS; do echo "127.0.0.1 $h" >>"$DIR/hosts"; done
	wait_for "$DIR/udp.log" "listening on" 3
	wait_for "$DIR/http.log" "listening on" 6
	echo "UDP stand-in on $NS_IP (namespace $NS): DeviceBoot.txt ServerIP=$NS_IP ServerPort=50425"
	echo "HTTP stand-in on 127.0.0.1: JVM option -Djdk.net.hosts.file=$DIR/hosts"
	;;
down)
	stop
	;;
*)
	echo "usage: $0 [up|down|ns]" >&2
	exit 2
	;;
esac
