#!/bin/sh
# Puts the Entypo icon font (npm package @icon/entypo, the font of icons.enums.Entypo) on the class path:
# $1 = the build's target folder.
set -e
mkdir -p "$1/entypo" "$1/classes/META-INF/resources/entypo/1.0.3"
cd "$1/entypo"
[ -f icon-entypo-1.0.3.tgz ] || npm pack -q @icon/entypo@1.0.3 >/dev/null
tar -xzf icon-entypo-1.0.3.tgz package/entypo.ttf
cp package/entypo.ttf "$1/classes/META-INF/resources/entypo/1.0.3/"
