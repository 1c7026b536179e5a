#!/usr/bin/env python3
# Stand-in for Fast Downward's driver, which is not served here. It takes the translator's
# command line only: fast-downward.py --sas-file OUT --translate DOMAIN PROBLEM
# It checks that both PDDL files exist and writes OUT as an empty task in the SAS format (no
# variables, no operators): the real translator would ground the task there.
import os
import sys

args = sys.argv[1:]
if len(args) != 5 or args[0] != "--sas-file" or args[2] != "--translate":
    sys.exit("usage: fast-downward.py --sas-file OUT --translate DOMAIN PROBLEM")
out, domain, problem = args[1], args[3], args[4]
for path in (domain, problem):
    if not os.path.isfile(path):
        sys.exit("fast-downward.py: no such file: " + path)
with open(out, "w") as sas:
    sas.write("begin_version\n3\nend_version\nbegin_metric\n0\nend_metric\n0\n0\n"
              "begin_state\nend_state\nbegin_goal\n0\nend_goal\n0\n0\n")
