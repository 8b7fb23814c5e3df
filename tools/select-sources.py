#!/usr/bin/env python3
"""Copies the files of src/main/java that the build takes into the build's source root.
usage: select-sources.py LIST SRC OUT
LIST: one path a line, relative to SRC (a file, or a folder for all below it);
'!path' leaves a file or folder out again; '#' starts a comment."""
import os, shutil, sys
lst, src, out = sys.argv[1:4]
take, drop = [], []
for line in open(lst, encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        (drop if line.startswith('!') else take).append(line.lstrip('!').rstrip('/'))
def under(rel, paths):
    return any(rel == p or rel.startswith(p + '/') for p in paths)
shutil.rmtree(out, ignore_errors=True)
n = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src).replace(os.sep, '/')
        if under(rel, take) and not under(rel, drop):
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))
            n += 1
print(f'select-sources: {n} files of {src} in the build')
