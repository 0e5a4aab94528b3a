#!/usr/bin/env python3
"""Lays out the sources that the build compiles: src/main/java less what left-out.txt names.
usage: sources.py <out dir>   (run from the repository root)
left-out.txt: one path a line, relative to src/main/java; a folder leaves out all below it,
* and ? match within a name, ** across folders; '#' starts a comment (the reason)."""
import fnmatch, os, shutil, sys

SRC = "src/main/java"
out = sys.argv[1]
rules = []
for line in open("left-out.txt", encoding="utf-8"):
    p = line.split("#", 1)[0].strip().rstrip("/")
    if p:
        rules.append(p)

def left_out(rel):
    for r in rules:
        if rel == r or rel.startswith(r + "/") or fnmatch.fnmatchcase(rel, r):
            return True
    return False

shutil.rmtree(out, ignore_errors=True)
kept = dropped = 0
for d, _, files in os.walk(SRC):
    for f in files:
        if not f.endswith((".kt", ".java")):
            continue
        src = os.path.join(d, f)
        rel = os.path.relpath(src, SRC)
        if left_out(rel):
            dropped += 1
            continue
        dst = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copyfile(src, dst)
        kept += 1
print(f"sources: {kept} in the build, {dropped} left out (left-out.txt)")
