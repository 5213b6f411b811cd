#!/usr/bin/env python3
"""Copies an AAR's res folder for Debian's aapt (aapt 1): values written for aapt2 are put in the form aapt 1 reads.
<id name="x"/> becomes <item type="id" name="x"/>, and an attr that a declare-styleable names twice is kept once, and a
framework attr is not given a format again. A layout's @id/x that only a later view declares becomes @+id/x.
Usage: aar_res.py FROM TO"""
import os, re, shutil, sys

def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    out, seen = [], None
    for line in text.split('\n'):
        if '<declare-styleable' in line:
            seen = set()
        elif '</declare-styleable>' in line:
            seen = None
        m = re.match(r'\s*<attr name="([^"]+)"\s*/>\s*$', line)
        if m and seen is not None:
            if m.group(1) in seen:
                continue
            seen.add(m.group(1))
        out.append(line)
    return '\n'.join(out)

src, dst = sys.argv[1], sys.argv[2]
shutil.rmtree(dst, ignore_errors=True)
shutil.copytree(src, dst)
for folder in os.listdir(dst):
    if folder.startswith('values'):
        for name in os.listdir(os.path.join(dst, folder)):
            path = os.path.join(dst, folder, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fix_values(text))
    elif folder.startswith('layout'):
        for name in os.listdir(os.path.join(dst, folder)):
            path = os.path.join(dst, folder, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text.replace('"@id/', '"@+id/'))
