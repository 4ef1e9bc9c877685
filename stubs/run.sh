#!/bin/bash
# Stand-in for the host client's launcher: starts the program that `mvn -B verify` builds in stubs/product,
# on the sample data in stubs/com.obmenix.isxc.device.ui/data, or on the data file given as first argument.
set -e
data=${1:+-Disxc.host.data=$(realpath "$1")}
cd "$(dirname "$0")/product/target/products/com.obmenix.isxc.host/linux/gtk/$(uname -m)"
exec java $data -jar plugins/org.eclipse.equinox.launcher_*.jar -data "${ISXC_WORKSPACE:-$HOME/.isxc-stand-in}" -consoleLog
